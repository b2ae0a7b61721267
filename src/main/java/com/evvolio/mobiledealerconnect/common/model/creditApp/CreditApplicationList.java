/*
 * Parses an Output response holding any number of Credit_Application entries directly under the
 * root and reports an error response.
 */
package com.evvolio.mobiledealerconnect.common.model.creditApp;

import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Output")
public class CreditApplicationList {

    @ElementList(inline = true)
    private ArrayList<CreditApplication> creditApplications;
    
    public ArrayList<CreditApplication> getCreditApplications() {
        return creditApplications;
    }

    /**
     * True only for exactly one entry with a non-null error_message; two entries, or one without a
     * message, give false.
     */
    public boolean hasError(){
    	if (creditApplications.size() == 1 && creditApplications.get(0).getErrorMessage() != null){
    		return true;
    	}else{
    		return false;
    	}    	
    }
    /**
     * Returns StringUtils.emptyValue unless hasError holds, otherwise the lone entry's message.
     */
    public String getError(){
    	if(!hasError())
    	{
    		return StringUtils.emptyValue;
    	}
    	return creditApplications.get(0).getErrorMessage();
    }

}
