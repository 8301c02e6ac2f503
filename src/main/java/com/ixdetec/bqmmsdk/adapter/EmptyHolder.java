/*
 * Declares an empty package-private holder class with no members.
 */
package com.ixdetec.bqmmsdk.adapter;

class EmptyHolder {

}
