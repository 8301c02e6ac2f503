/*
 * Lets an object expose the user ids it holds as a boxed Long array.
 */
package com.ixsaza.candy.model.user;

public interface UserIdsHolder {
    Long[] getUserIds();
}
