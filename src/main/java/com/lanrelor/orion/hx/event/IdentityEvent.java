/*
 * Builds an identity record from an ID number. setIdCard stores the result of
 * ValidateHelper.checkIdCard and cuts region code, birth date and gender out of fixed positions.
 * toJson writes the time, number and derived parts under identityTime, idCard, idr, idb and ida.
 * encryptIdCard replaces only the stored number with CryptoHelper output keyed by
 * OrionConfig.getMsk(), so it must come after setIdCard; the derived parts stay as extracted.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.codec.OutputFormat;
import com.lanrelor.orion.hx.codec.ValueType;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.ValidateHelper;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityEvent
        extends BaseEvent {
    private long   identityTime;
    private String idCard;
    private String regionCode;
    private String birthDate;
    private String gender;

    /**
     * Public and static so callers can test a time on its own; setIdentityTime runs it before
     * assigning.
     */
    public static void checkIdentityTime(long identityTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(identityTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid identityTime: %s]",
                    identityTime));
        }
    }

    /**
     * A second call converts the already converted value again, and a later setIdCard overwrites
     * the result.
     */
    public IdentityEvent encryptIdCard() {
        this.idCard = (String) CryptoHelper.convert(
                this.idCard,
                ValueType.String,
                OrionConfig.getMsk(),
                OutputFormat.Base64String);
        return this;
    }

    public IdentityEvent setIdentityTime(long identityTime)
            throws AppRuntimeException {
        // 校验
        {
            checkIdentityTime(identityTime);
        }
        this.identityTime = identityTime;
        return this;
    }

    public IdentityEvent setIdCard(String idCard)
            throws AppRuntimeException {
        // 校验
        {
            // The stored value is what checkIdCard returns, and the substrings below come from it,
            // not from the raw argument.
            this.idCard = ValidateHelper.checkIdCard(idCard);
        }
        // 地区代码
        {
            // Characters at indexes 0 to 5.
            this.regionCode = this.idCard.substring(0, 6);
        }

        // 出生日期
        {
            // The eight characters at indexes 6 to 13.
            this.birthDate = this.idCard
                    .substring(
                            6,
                            14);
        }
        // 性别
        {
            // Uses the parity of the character code at index 16. '3' is code 51 and 51 % 2 = 1,
            // giving "1"; '4' gives "0". Digit codes share the digit's parity. The number needs at
            // least 17 characters, otherwise charAt throws StringIndexOutOfBoundsException.
            this.gender = String.valueOf((this.idCard
                    .charAt(16) % 2) == 0 ? 0 : 1);
        }

        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject         targetJsonData;// 待保存的json数据
        // Only the first vararg is read.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // An empty supplied object is replaced by a new one, so only a non-empty caller object is
        // filled in place.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            // 时间
            {

                targetJsonData.put("identityTime", this.identityTime);// 完成时间
            }
            // 证件号码
            {

                targetJsonData.put("idCard", this.idCard);// 证件号码
            }
            // 地区代码
            {

                targetJsonData.put("idr", this.regionCode);// 地区代码
            }
            // 出生日期
            {

                targetJsonData.put("idb", this.birthDate);// 出生日期
            }
            // 性别
            {

                targetJsonData.put("ida", this.gender);// 性别
            }

            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs and falls back to an empty object; keys already put into a caller's object
            // remain.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }
}
