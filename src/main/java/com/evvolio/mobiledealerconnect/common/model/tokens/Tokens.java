/*
 * Holds one app's token list parsed from XML and answers lookups by TokenType through a map that
 * is built lazily from that list.
 */
package com.evvolio.mobiledealerconnect.common.model.tokens;

import com.evvolio.mobiledealerconnect.common.model.AbstractObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Transient;

public class Tokens extends AbstractObject implements Iterable<Token> {

    private static final long serialVersionUID = 1049107014321555282L;

    @Attribute
    private String app;

    /**
     * Inline means the token elements sit directly inside this element, with no wrapping list
     * element.
     */
    @ElementList(inline = true)
    private List<Token> tokens;

    @Transient
    private HashMap<String, String> tokensMap;

    public String getApp() {
        return app;
    }

    @Override
    public Iterator<Token> iterator() {
        return tokens.iterator();
    }

    public List<Token> getTokens() {
        return tokens;
    }

    /**
     * The map is built on the first call only, so tokens added to the list later are not seen; for
     * a repeated id the last token wins.
     */
    public String getToken(TokenType tokenType) {
        if (tokensMap == null) {
            tokensMap = new HashMap<String, String>();
            for (Token token : tokens) {
                tokensMap.put(token.getId(), token.getToken());
            }
        }
        return tokensMap.get(tokenType.toString());
    }

    /**
     * Returns null until getToken has run once.
     */
    public HashMap<String, String> getTokensMap() {
        return tokensMap;
    }
}
