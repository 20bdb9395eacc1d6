// Stand-in for Firebase (firebase-auth / firebase-iid), which no registry here serves.
// There is no phone sign-in service here: signInWithCredential gives a Task that has failed.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseException("Phone sign-in is not available"));
    }
}
