/*
 * Holds one relationship record as all-string fields that match the RelationShipInfo schema in the
 * comment below: user id, relation type, work-time switch, reminder text, manager type and manager
 * visibility. It is a plain bean with no validation. The schema marks the last four elements
 * optional, so those fields may stay null.
 */
package com.icbc.im.datastruct;

public class ContactICBCRelationShip
{

    /*
     * <xs:element name="RelationShipInfo"> <xs:complexType> <xs:sequence>
     * <xs:element name="user_id" type="xs:string"/> <xs:element
     * name="relation_type" type="xs:string"/> <xs:element
     * name="worktime_switch" type="xs:string" minOccurs="0"/> <xs:element
     * name="remind_content" type="xs:string" minOccurs="0"/> <!--客户经理string
     * 显示蓝绿等，服务经理tinyint 显示标配--> <xs:element name="manager_type" type="xs:string"
     * minOccurs="0"/> <!--拉下联系人 0 隐藏 1 显示--> <xs:element name="manager_visible"
     * type="xs:string" minOccurs="0"/> </xs:sequence> </xs:complexType>
     * </xs:element>
     */

    public static final String RELATION_TYPE_LEADER = "1";// 首席
    public static final String RELATION_TYPE_HELPER = "2";// 小秘
    public static final String RELATION_TYPE_CUSTOMER = "3";// 客户
    /**
     * relation_type holds one of these codes as text; nothing here checks that a stored value is
     * one of them.
     */
    public static final String RELATION_TYPE_CUSTMOER_MANAGER = "11";// 客户经理

    private String user_id;

    private String relation_type;

    private String worktime_switch;

    private String remind_content;

    /**
     * Per the schema, a customer manager carries a text label here and a service manager a small
     * integer, both kept as strings.
     */
    private String manager_type;

    /**
     * Per the schema, "0" hides and "1" shows the contact; the value is stored and returned
     * unparsed.
     */
    private String manager_visible;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getRelation_type()
    {
        return relation_type;
    }

    public void setRelation_type(String relation_type)
    {
        this.relation_type = relation_type;
    }

    public String getWorktime_switch()
    {
        return worktime_switch;
    }

    public void setWorktime_switch(String worktime_switch)
    {
        this.worktime_switch = worktime_switch;
    }

    public String getRemind_content()
    {
        return remind_content;
    }

    public void setRemind_content(String remind_content)
    {
        this.remind_content = remind_content;
    }

    public String getManager_type()
    {
        return manager_type;
    }

    public void setManager_type(String manager_type)
    {
        this.manager_type = manager_type;
    }

    public String getManager_visible()
    {
        return manager_visible;
    }

    public void setManager_visible(String manager_visible)
    {
        this.manager_visible = manager_visible;
    }

}
