/*
 * Parsed answer holding the account balance as text, which Gson fills from the accountDollar key.
 */
package com.galdanix.lucky.star.entity.resp;

public class AccountResponse {
    private String accountDollar;

    public String getAccountDollar() {
        return accountDollar;
    }
}
