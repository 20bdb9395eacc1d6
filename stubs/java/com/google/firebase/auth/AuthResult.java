// Stand-in for Firebase (firebase-auth / firebase-iid), which no registry here serves.
// The result type of a sign-in; no sign-in succeeds here, so nothing implements it.
package com.google.firebase.auth;

/**
 * Has no methods, unlike Firebase's AuthResult, which gives getUser.
 */
public interface AuthResult {
}
