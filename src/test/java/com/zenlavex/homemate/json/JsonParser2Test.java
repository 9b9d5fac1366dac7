/*
 * Parses one Account with JsonParser2.fromJson3, where idc comes as the text "3", userType as an
 * empty string and registerType as a number. The test expects 3, 0 and 2, so text integers are
 * converted and an empty string reads as zero.
 */
package com.zenlavex.homemate.json;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.Account;

import org.junit.Test;

/** Server JSON is read into the bo classes; integers may come as text. */
public class JsonParser2Test {

    @Test
    public void integersSentAsTextOrEmptyAreRead() {
        Account account = JsonParser2.getInstance().fromJson3(
                "{\"userId\":\"u1\",\"idc\":\"3\",\"userType\":\"\",\"registerType\":2}", Account.class);

        assertEquals("u1", account.getUserId());
        assertEquals(3, account.getIdc());
        assertEquals(0, account.getUserType());
        assertEquals(2, account.getRegisterType());
    }
}
