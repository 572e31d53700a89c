/*
 * Describes one tool entry as sixteen text fields: ids, name, level, action URL and its type,
 * primary and backup icon URLs, development model, rank, display order, module id, button and
 * header flags, and title. No constructor is declared, so Java supplies the empty one. Instances
 * are filled only through the setters, and toString prints all sixteen fields in declaration
 * order.
 */
package com.eldevan.gstc.bean;

/**
 * 工具的实体类
 *
 */
public class ToolsFragmentBean
{
	
    /**
     * All sixteen fields are Strings and stay null until set, including the ones that behave as
     * flags or numbers.
     */
    private String authId;

    private String authName;

    private String upperAuthId;

    private String authLevel;

    private String actionUrl;

    private String actionURLType;

    /**
     * The primary icon URL; iconUrlBak beside it holds a second URL, and this class never chooses
     * between the two.
     */
    private String iconUrl;

    private String iconUrlBak;

    private String developmentModel;

    /**
     * rank and displayOrder are text. If they are sorted as text, "10" comes before "2", so they
     * must be parsed before any numeric ordering.
     */
    private String rank;

    private String displayOrder;
    
    private String modularId;
    
    /**
     * returnButton, closeButton and needHead hold text rather than booleans, so their meaning
     * depends entirely on the values callers put in.
     */
    private String returnButton;
    
    private String closeButton;
    
    private String title;
    
    private String needHead;

	@Override
	public String toString() {
		return "ToolsFragmentBean [authId=" + authId + ", authName="
				+ authName + ", upperAuthId=" + upperAuthId + ", authLevel="
				+ authLevel + ", actionUrl=" + actionUrl + ", actionURLType="
				+ actionURLType + ", iconUrl=" + iconUrl + ", iconUrlBak="
				+ iconUrlBak + ", developmentModel=" + developmentModel
				+ ", rank=" + rank + ", displayOrder=" + displayOrder
				+ ", modularId=" + modularId + ", returnButton="
				+ returnButton + ", closeButton=" + closeButton + ", title="
				+ title + ", needHead=" + needHead + "]";
	}

	/**
	 * Accessors for the last five fields come first here; method order within a class has no
	 * effect on behaviour.
	 */
	public String getReturnButton() {
		return returnButton;
	}

	public void setReturnButton(String returnButton) {
		this.returnButton = returnButton;
	}

	public String getCloseButton() {
		return closeButton;
	}

	public void setCloseButton(String closeButton) {
		this.closeButton = closeButton;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNeedHead() {
		return needHead;
	}

	public void setNeedHead(String needHead) {
		this.needHead = needHead;
	}

	public String getActionURLType() {
		return actionURLType;
	}

	public void setActionURLType(String actionURLType) {
		this.actionURLType = actionURLType;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	/**
	 * Returns upperAuthId exactly as set; this class does not check it against any other entry's
	 * authId.
	 */
	public String getUpperAuthId() {
		return upperAuthId;
	}

	public void setUpperAuthId(String upperAuthId) {
		this.upperAuthId = upperAuthId;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrlBak() {
		return iconUrlBak;
	}

	public void setIconUrlBak(String iconUrlBak) {
		this.iconUrlBak = iconUrlBak;
	}

	public String getDevelopmentModel() {
		return developmentModel;
	}

	public void setDevelopmentModel(String developmentModel) {
		this.developmentModel = developmentModel;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getModularId() {
		return modularId;
	}

	public void setModularId(String modularId) {
		this.modularId = modularId;
	}
   
   
}
