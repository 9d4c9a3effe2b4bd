/*
 * Sends a named command through the bank HTTP client and returns its response entity, with the
 * result optionally forced to success.
 */
package com.taldenor;

import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.ICBCHttpClientUtil;
import java.util.HashMap;

public class TransactionService {

    public enum TransactionType {
        Normal
    }

    public static HttpRespEntity executeRequest(String commandName, HashMap inParameters, boolean updateSessionID, boolean checkResultCode) {
        // Stays the returned value if the post throws, so callers get a failed result instead of
        // an exception.
        HttpRespEntity entity = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
        try {
            // A null parameter map is replaced with an empty one before posting.
            if (inParameters == null) {
                inParameters = new HashMap();
            }
            entity = ICBCHttpClientUtil.post(commandName, inParameters);
            // Without result checking, any server error is overwritten as OK with blank error
            // fields.
            if (!checkResultCode) {
                entity.setResult(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
                entity.setErrorCode("");
                entity.setErrorMessage("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return entity;
    }
}
