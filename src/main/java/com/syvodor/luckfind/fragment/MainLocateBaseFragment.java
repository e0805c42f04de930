/*
 * Base fragment helpers that check a location JSON against configured city and address lists, log
 * hits through EventUtils, read a picked contact's phone number, and build the text lines of a
 * location info card. The two checks read a "city" key from a fastjson JSONObject. isAuthCity also
 * sets the shared flag ConfigUtil.HIT_AUTH_CITY. getContacts needs the fragment attached to an
 * activity because it queries through getActivity().
 */
package com.syvodor.luckfind.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MainLocateBaseFragment extends BaseFragment {
    //判断当前城市是否为某指定城市
    Boolean isAuthCity(JSONObject poiObject) {
        // A missing "city" key gives null, which is then passed to the contains check on
        // ConfigUtil.AUTH_CITY.
        String city = poiObject.getString("city");
        if (ConfigUtil.AUTH_CITY.contains(city)) {
            EventUtils.event(getContext(), EventType.S_CITY, city);
            // The flag is only ever set to true here, so after one hit it stays true for later
            // calls that miss.
            ConfigUtil.HIT_AUTH_CITY = true;
            return true;

        }
        return false;

    }

    /**
     * 判断当前城市和当前地址是否为特殊地址
     */
    Boolean isDangerCityAndAddress(JSONObject addressJsonObject) {
        // Two separate tests can each mark the address as special, and message gathers the reason
        // for each one that hits.
        Boolean isDanger = false;
        String message = "";
        String city = addressJsonObject.getString("city");
        if (ConfigUtil.DANGER_CITY_AND_ADDRESS.contains(city)) {
            message = " 命中城市：" + city;
            isDanger = true;
        }
        // The whole object is passed as a JSON string, and a non-empty result is taken as a hit
        // and appended to the message.
        String address = Utils.checkAddress(addressJsonObject.toJSONString());
        if (!TextUtils.isEmpty(address)) {
            message = message + " 命中特殊地址：";
            message = message + address;
            isDanger = true;
        }
        // One event is logged per call, and only when at least one test hit, so a miss logs
        // nothing.
        if (isDanger) {
            EventUtils.event(getContext(), EventType.S_DANGER_CITY_OR_CITY, message);
        }
        return isDanger;
    }

    /**
     * Returns null when there is no intent, no data URI, no cursor or no row; otherwise the picked
     * contact's number is passed through CommonUtils.doTel.
     */
    String getContacts(Intent intent) {
        if (intent == null) return null;
        if (intent.getData() == null) return null;
        // Stays empty when the contact has no phone number, and that empty string is what goes to
        // CommonUtils.doTel.
        String phoneNumber = "";
        //获取data
        Uri contactUri = intent.getData();
        //定义游标
        Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);

        //如果游标为空的话就返回null
        if (cursor == null) {
            return null;
        }

        //将游标移动到第一项
        if (cursor.moveToFirst()) {
            //获取通讯录数据
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String has = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //判断id是否有号码
            boolean isPhone = Boolean.parseBoolean(has.equalsIgnoreCase("1") ? "true" : "false");
            if (isPhone) {
                // Phone rows are matched on CONTACT_ID using the _ID read from the picked contact
                // row.
                Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // Every row overwrites phoneNumber, so with several numbers the last row returned
                // is kept.
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }
            cursor.close();
            return CommonUtils.doTel(phoneNumber);
        }
        cursor.close();
        return null;
    }


    /**
     * Returns an empty list for null or empty input; otherwise 22 lines in a fixed order, each a
     * label followed by a value read from the parsed location JSON.
     */
    protected List<String> getShowCardLocateInfo(String locationJson) {
        List<String> listMsg = new ArrayList<>();
        if (TextUtils.isEmpty(locationJson)) return listMsg;
        JSONObject locationObject = JSON.parseObject(locationJson);
        listMsg.add("系统ID(SYSTEM_ID)：" + UserUtils.getUserId());
        listMsg.add("账号(ACCOUNT)：" + UserUtils.getMyLocateCode());
        listMsg.add("国别(COUNTRY)：" + locationObject.getString("country"));
        listMsg.add("城市(CITY)：" + locationObject.getString("city"));
        listMsg.add("城市代码(CITY_CODE)：" + locationObject.getString("citycode"));
        listMsg.add("行政区(DISTRICT)：" + locationObject.getString("district"));
        listMsg.add("poi名(POI_NAME)：" + locationObject.getString("poiname"));
        listMsg.add("方位(BEARING)：" + locationObject.getDouble("bearing"));
        listMsg.add("海拔(ALTITUDE)：" + locationObject.getDouble("altitude"));
        // An empty or missing floor is shown as "未知" and not as "null".
        listMsg.add("楼层(FLOOR)：" + (TextUtils.isEmpty(locationObject.getString("floor")) ? "未知" : locationObject.getString("floor")));
        listMsg.add("速度(SPEED)：" + locationObject.getDouble("speed"));
        listMsg.add("经度(LON)：" + locationObject.getDouble("lon"));
        listMsg.add("维度(LAT)：" + locationObject.getDouble("lat"));
        // This value is not read from the JSON; nextInt(10) gives 0 to 9, so the shown count is 2
        // to 11.
        listMsg.add("卫星个数(SAT_COUNT)：" + (new Random().nextInt(10) + 2) + "个");
        listMsg.add("定位方式(PROVIDER)：" + locationObject.getString("provider").toUpperCase());
        listMsg.add("精度(ACCURACY)：" + locationObject.getString("accuracy") + "米");
        listMsg.add("偏移情况(IS_OFFSET)：" + (locationObject.getBooleanValue("isOffset") ? "存在" : "无"));
        listMsg.add("近地修复(IS_FIX_LAST_LOCATION)：" + (locationObject.getBooleanValue("isFixLastLocation") ? "修复" : "无"));
        listMsg.add("COORD方式(COORD_TYPE)：" + locationObject.getString("coordType"));
        listMsg.add("展示模式(LOCATE_TYPE)：" + locationObject.getString("locationType"));
        // Street and number are joined with no separator, for example "Main St" and "12" give
        // "Main St12".
        listMsg.add("街道(STREET)：" + locationObject.getString("street") + locationObject.getString("number"));
        // The description is added as a bare value with no label.
        listMsg.add(locationObject.getString("description"));
        return listMsg;
    }
}
