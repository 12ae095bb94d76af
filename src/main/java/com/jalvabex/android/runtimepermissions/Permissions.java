package com.jalvabex.android.runtimepermissions;

/**
 * Contains all possible permission states.
 */
enum Permissions {
    /**
     * NOT_FOUND is a third state, distinct from both GRANTED and DENIED.
     */
    GRANTED,
    DENIED,
    NOT_FOUND
}
