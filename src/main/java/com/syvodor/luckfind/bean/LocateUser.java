/*
 * Models one user record as a mutable bean whose fields are all boxed numbers, Strings or Dates,
 * so each starts as null rather than zero. Each String setter trims its input and keeps null as
 * null, while the Byte, Integer, Long and Date setters store the value unchanged. Text read back
 * through a getter therefore never has leading or trailing whitespace. Getters return the field
 * itself, with no conversion or default applied.
 */
package com.syvodor.luckfind.bean;

import java.util.Date;

public class LocateUser {

    /**
     * Declared apart from the rest but handled the same way: setExinfo and setWxOpenUnionId trim
     * their input, as every String setter here does.
     */
    private String exinfo;
    private String wxOpenUnionId;
    private Long id;

    private String email;

    private String password;

    /**
     * Flag-like fields are Byte, not byte, so an unset value is null. Code that unboxes getVip(),
     * getDeleted(), getGender() or similar into a primitive must check for null first, or the
     * unboxing throws NullPointerException.
     */
    private Byte vip;

    /**
     * The Date is stored by reference, and getVipTime returns that same object, so changing it
     * from outside also changes this bean. The same holds for createdTime and modifyTime.
     */
    private Date vipTime;

    private Byte deleted;

    private String ext;

    private Byte regType;

    private String tel;

    private String portrait;

    private String imId;

    private String loginName;

    private String nike;

    private String passwordIm;

    private Byte gender;

    private Byte status;

    private String city;

    /**
     * Age and the counters below are Integer, so null means never set and is distinct from 0.
     */
    private Integer age;

    private Byte auth;

    private String gradute;

    private Integer matchCount;

    private Integer matchsuccessCount;

    private Integer goodCount;

    private Integer badCount;

    private String descrisption;

    private String profession;

    private String wechat;

    private String qq;

    private String constellation;

    /**
     * Height and weight are kept as text, so any units or number parsing is left to the caller;
     * their setters only trim.
     */
    private String height;

    private String weight;

    private Date createdTime;

    private Date modifyTime;
    /**
     * Like the other numeric fields, locateCode and locateStatus stay null until set.
     */
    private Long locateCode;

    private Integer locateStatus;

    private String oaid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // Trim example: "  abc  " becomes "abc". A string of only spaces becomes "", not null,
        // because the null check runs before trim and only null is passed through unchanged.
        this.email = email == null ? null : email.trim();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The password is trimmed as well, so any spaces around it are dropped before it is held
        // in the bean.
        this.password = password == null ? null : password.trim();
    }

    public Byte getVip() {
        return vip;
    }

    public void setVip(Byte vip) {
        this.vip = vip;
    }

    public Date getVipTime() {
        return vipTime;
    }

    public void setVipTime(Date vipTime) {
        this.vipTime = vipTime;
    }

    public Byte getDeleted() {
        return deleted;
    }

    public void setDeleted(Byte deleted) {
        this.deleted = deleted;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        // Same null-preserving trim as every String setter in this class. Unlike
        // LoginUserInfoV4.setExt, which stores its value as given.
        this.ext = ext == null ? null : ext.trim();
    }

    public Byte getRegType() {
        return regType;
    }

    public void setRegType(Byte regType) {
        this.regType = regType;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel == null ? null : tel.trim();
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait == null ? null : portrait.trim();
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId == null ? null : imId.trim();
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName == null ? null : loginName.trim();
    }

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike == null ? null : nike.trim();
    }

    public String getPasswordIm() {
        return passwordIm;
    }

    public void setPasswordIm(String passwordIm) {
        this.passwordIm = passwordIm == null ? null : passwordIm.trim();
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? null : city.trim();
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Byte getAuth() {
        return auth;
    }

    public void setAuth(Byte auth) {
        this.auth = auth;
    }

    public String getGradute() {
        return gradute;
    }

    public void setGradute(String gradute) {
        this.gradute = gradute == null ? null : gradute.trim();
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public Integer getMatchsuccessCount() {
        return matchsuccessCount;
    }

    public void setMatchsuccessCount(Integer matchsuccessCount) {
        this.matchsuccessCount = matchsuccessCount;
    }

    public Integer getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(Integer goodCount) {
        this.goodCount = goodCount;
    }

    public Integer getBadCount() {
        return badCount;
    }

    public void setBadCount(Integer badCount) {
        this.badCount = badCount;
    }

    public String getDescrisption() {
        return descrisption;
    }

    public void setDescrisption(String descrisption) {
        this.descrisption = descrisption == null ? null : descrisption.trim();
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession == null ? null : profession.trim();
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat == null ? null : wechat.trim();
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq == null ? null : qq.trim();
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation == null ? null : constellation.trim();
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height == null ? null : height.trim();
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight == null ? null : weight.trim();
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getExinfo() {
        return exinfo;
    }

    public void setExinfo(String exinfo) {
        this.exinfo = exinfo == null ? null : exinfo.trim();
    }

    public String getWxOpenUnionId() {
        return wxOpenUnionId;
    }

    public void setWxOpenUnionId(String wxOpenUnionId) {
        this.wxOpenUnionId = wxOpenUnionId == null ? null : wxOpenUnionId.trim();
    }

    public Long getLocateCode() {
        return locateCode;
    }

    public void setLocateCode(Long locateCode) {
        this.locateCode = locateCode;
    }

    public Integer getLocateStatus() {
        return locateStatus;
    }

    public void setLocateStatus(Integer locateStatus) {
        this.locateStatus = locateStatus;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        // Last field setter; the oaid value is trimmed just like the other identifiers above.
        this.oaid = oaid == null ? null : oaid.trim();
    }
}
