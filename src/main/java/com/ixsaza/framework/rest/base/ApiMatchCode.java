package com.ixsaza.framework.rest.base;

/**
 * Four constants, INVALID, TICKET, USER and ROOM, with no fields or methods.
 */
public enum ApiMatchCode {

    INVALID,

    TICKET,

    USER,

    ROOM
    ;


}
