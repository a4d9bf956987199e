/*
 * Pairs the organisation-tree and contact search parameter objects.
 */
package com.talletia.ucs.ocx;

public class FireSerachDepartPara
{
    public FireDeptSearchAdvMethod fireDeptSearchAdvMethod;
    public FireEcpDeptSearchAdvMethod fireEcpDeptSearchAdvMethod;

    /**
     * Creates both objects, passing four empty strings to the organisation-tree one, so neither
     * field is null on a new instance.
     */
    public FireSerachDepartPara()
    {
        fireEcpDeptSearchAdvMethod = new FireEcpDeptSearchAdvMethod("", "", "", ""); // 组织树查询参数
        fireDeptSearchAdvMethod = new FireDeptSearchAdvMethod(); // 联系人查询参数
    }
}
