// Stand-in for the Facebook SDK 4.x (a sign-in service, not rebuilt): the token of a login with the
// device's Facebook account, named by the account's name.
package com.facebook;

public final class AccessToken {
    private final String accountName;

    public AccessToken(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
