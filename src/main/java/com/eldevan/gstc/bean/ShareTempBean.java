/*
 * Groups five codes into one object: user id, user type, bound code, organization code and system
 * source code. The object is built through its only constructor, and its doc comment says it
 * serves temporary storage of application-form data.
 */
package com.eldevan.gstc.bean;

public class ShareTempBean
{
	
    private String userId;

    private String userType;

    private String boundCode;

    private String orgCode;

    private String sysSourceCode;
    
    /**
     * 供投保单临时数据存取
     * @param userId
     * @param userType
     * @param boundCode
     * @param orgCode
     * @param sysSourceCode
     */
    public ShareTempBean(String userId,String userType,String boundCode,String orgCode,String sysSourceCode) {
    	// This is the only declared constructor, so Java generates no no-argument one. Every
    	// instance must be given all five values up front, though the setters can change them
    	// later.
    	super();
         this.userId = userId;
         this.userType = userType;
         this.boundCode = boundCode;
         this.orgCode = orgCode;
         this.sysSourceCode = sysSourceCode;
    }

    /**
     * No toString is declared, so printing an instance shows Object's class name and hash form
     * rather than the field values.
     */
    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getBoundCode()
    {
        return boundCode;
    }

    public void setBoundCode(String boundCode)
    {
        this.boundCode = boundCode;
    }

    public String getOrgCode()
    {
        return orgCode;
    }

    public void setOrgCode(String orgCode)
    {
        this.orgCode = orgCode;
    }

    public String getSysSourceCode()
    {
        return sysSourceCode;
    }

    public void setSysSourceCode(String sysSourceCode)
    {
        this.sysSourceCode = sysSourceCode;
    }
}
