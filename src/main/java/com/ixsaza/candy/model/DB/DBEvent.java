/*
 * Lifecycle signals that DBInterface posts on the EventBus when its database opens or closes.
 */
package com.ixsaza.candy.model.DB;

public enum DBEvent {
    DB_READY, DB_CLOSED;
}
