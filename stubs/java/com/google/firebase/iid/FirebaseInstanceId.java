// Stand-in for Firebase Instance ID: the push token is made on the device (one random id per process).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return instance; }

    public Task<InstanceIdResult> getInstanceId() { return new Task<InstanceIdResult>(() -> token); }
}
