/*
 * Holds service tokens for the session in a lazily created singleton, keyed by token id, and gives
 * a date string for queries. setTokens must run before getToken can return anything. getToken
 * looks tokens up by the TokenType's string form. getStartTime formats the date 45 days before now
 * as yyyyMMdd.
 */
package com.evvolio.mobiledealerconnect.common.manager;

import com.evvolio.mobiledealerconnect.common.model.tokens.Token;
import com.evvolio.mobiledealerconnect.common.model.tokens.TokenType;
import com.evvolio.mobiledealerconnect.common.model.tokens.Tokens;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CASManager {

    private static CASManager _instance = null;
    private HashMap<String,String> hmTokens;

    private CASManager()
    {
    }

    /**
     * Synchronized, so threads calling this at once still share one instance.
     */
    public static synchronized CASManager getInstance() {
        if(_instance ==  null) {
            _instance = new CASManager();
        }
        return _instance;
    }

    /**
     * Returns null until tokens have been set, or when no token id equals tokenType.toString().
     */
    public String getToken(TokenType tokenType)
    {
        if(hmTokens == null) {
            return null;
        } else {
            return hmTokens.get(tokenType.toString());
        }
    }

    /**
     * A null or empty Tokens object leaves any earlier map in place; otherwise the map is fully
     * replaced. If an id appears twice, the later token wins.
     */
    public void setTokens(Tokens tokens)
    {
        if(tokens != null && AppUtils.hasElements(tokens.getTokens()))
        {
            hmTokens = new HashMap<>();

            for(Token token : tokens.getTokens()) {
                hmTokens.put(token.getId(),token.getToken());
            }
        }
    }

    public String getStartTime(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -45);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(cal.getTime());
    }
}
