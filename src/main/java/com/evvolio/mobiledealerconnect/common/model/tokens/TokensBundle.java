/*
 * Groups Tokens sets by TokenFamily, one per family; adding a family again replaces its set, and
 * asking for a missing family returns null.
 */
package com.evvolio.mobiledealerconnect.common.model.tokens;

import java.util.HashMap;

public class TokensBundle {
    private HashMap<TokenFamily, Tokens> tokensBundle;

    public TokensBundle() {
        tokensBundle = new HashMap<TokenFamily, Tokens>();
    }

    public void add(TokenFamily tokenFamily, Tokens tokens) {
        tokensBundle.put(tokenFamily, tokens);
    }

    public Tokens getTokensByFamily(TokenFamily tokenFamily) {
        return tokensBundle.get(tokenFamily);
    }
}
