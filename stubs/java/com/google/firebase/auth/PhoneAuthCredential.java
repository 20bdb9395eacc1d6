// Stand-in for Firebase (firebase-auth / firebase-iid), which no registry here serves.
// The credential made from a verification id and the code the user typed; nothing reads it here.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    PhoneAuthCredential() {
    }
}
