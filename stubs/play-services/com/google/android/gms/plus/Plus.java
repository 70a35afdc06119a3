// Stand-in for Google Play services (not served here): Plus sign-in. The signed-in person is the
// client's Google account: its name is the email, and the profile comes from that account's user
// data (AccountManager.getUserData) under the keys "id", "displayName", "nickname", "url",
// "birthday" and "imageUrl".
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final AccountApi AccountApi = new AccountApi();
    public static final PeopleApi PeopleApi = new PeopleApi();

    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount() == null ? null : client.getAccount().name;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccount();
        }
    }

    public static final class PeopleApi {
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.isConnected() ? client.getAccount() : null;
            if (account == null) {
                return null;
            }
            AccountManager manager = AccountManager.get(client.getContext());
            return new Person(manager.getUserData(account, "id"), manager.getUserData(account, "displayName"),
                    manager.getUserData(account, "nickname"), manager.getUserData(account, "url"),
                    manager.getUserData(account, "birthday"), manager.getUserData(account, "imageUrl"));
        }
    }
}
