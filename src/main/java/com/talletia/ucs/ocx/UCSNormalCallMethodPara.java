/*
 * Call parameters read by OcxNative.jni_bIMSCallMethod: a type code and four number strings, each
 * with a getter and a setter that read or assign the field directly.
 */
package com.talletia.ucs.ocx;

public class UCSNormalCallMethodPara
{
    /*0: 直接点选联系人拨打电话, 用户只显示、操作提交地址择一拨打场景 号码或地址 外线号码+0+号码或地址
    如果多个，则用分号;隔开*/
    public int iType = 0;
    /**
     * All four numbers start as empty strings, not null, but the setters store null as given, so a
     * null can still reach native code.
     */
    public String cNumber1 = "";
    public String cNumber2 = "";
    public String cNumber3 = "";
    public String cNumber4 = "";
    public String getcNumber1()
    {
        return cNumber1;
    }

    public String getcNumber2()
    {
        return cNumber2;
    }

    public String getcNumber3()
    {
        return cNumber3;
    }

    public String getcNumber4()
    {
        return cNumber4;
    }

    public int getiType()
    {
        return iType;
    }

    public void setcNumber1(String cNumber1)
    {
        this.cNumber1 = cNumber1;
    }

    public void setcNumber2(String cNumber2)
    {
        this.cNumber2 = cNumber2;
    }

    public void setcNumber3(String cNumber3)
    {
        this.cNumber3 = cNumber3;
    }

    public void setcNumber4(String cNumber4)
    {
        this.cNumber4 = cNumber4;
    }

    public void setiType(int iType)
    {
        this.iType = iType;
    }

}
