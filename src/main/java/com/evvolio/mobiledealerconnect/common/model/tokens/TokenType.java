/*
 * Token ids looked up in Tokens. toString returns the id string, not the constant name, and
 * matching is case-sensitive, so MULTIPLE_EMAIL only matches the id Multiple_email.
 */
package com.evvolio.mobiledealerconnect.common.model.tokens;

public enum TokenType {
    ORGANIZATION("organization"),
    RESPONSIBILITY("responsibility"),
    USER_ID("user_id"),
    FIRST_NAME("first_name"),
    LAST_NAME("last_name"),
    EMAIL_ADDRESS("email_address"),
    CALMS_ACCESS_TYPE("calms_access_type"),
    ADMIN("admin"),
    LANGUAGE("language"),
    COUNTRY("country"),
    MULTIPLE_EMAIL("Multiple_email"),
    COUNTRY_USA("country_usa"),
    COUNTRY_CANADA("country_canada"),
    SOURCE("source");

    private final String name;

    TokenType(String name){
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
