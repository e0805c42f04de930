/*
 * Main-page tip states keyed by msgId 9901 to 9903, each with a string key and a description.
 * getByMsgId resolves an id back to its constant.
 */
package com.syvodor.luckfind.enums;

public enum  MainPageTipsType {

    INIT(9901,"init","app刚初始化"),
    DANGEROUS_AND_VIP(9902,"dangerousAndVip","被定位为危险城市（地址）或者vip用户"),
    NORMAL(9903,"normal","正常-未被命中时的展示");
    public int msgId;
    public String codes;
    public String desc;


    MainPageTipsType(int msgId, String codes, String desc) {
        this.msgId = msgId;
        this.codes = codes;
        this.desc = desc;
    }

    public static MainPageTipsType getByMsgId(int msgId){
        MainPageTipsType[] mainPageTipsTypes = MainPageTipsType.values();
        for (int i = 0; i < mainPageTipsTypes.length; i++) {
            if(mainPageTipsTypes[i].msgId == msgId){
                return mainPageTipsTypes[i];
            }
        }
        // Unmatched ids, such as 0, resolve to INIT, the same result as 9901.
        return MainPageTipsType.INIT;
    }
}
