/*
 * Wraps a single User under the field name item.
 */
package com.sybetra.playsnapp.data.register;

import com.sybetra.playsnapp.data.User;

public class ResponseDetailsDTO {
    public User item;

}
