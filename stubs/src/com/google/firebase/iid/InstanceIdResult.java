/*
 * Stand-in for Firebase's instance id result: the id and token of this installation.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
