/*
 * Single sign-in contract: log in by platform name and report the outcome through the callback.
 */
package auth;

import listener.AuthCallback;

public interface AuthProvider {

    void login(String platformName, AuthCallback callback);
}
