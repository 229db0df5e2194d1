/*
 * Holds one order's product, role and server details as strings, filled only through the nested
 * Builder because the class has no setters of its own. The Builder writes straight into a single
 * instance it created up front, so create() returns that same object each time, and setters called
 * after create() still change it. productName, roleBalance and serverURL are written but have no
 * getter here.
 */
package cn.velrorex.framework.bean;

/**
 * 订单信息，Gson 把它的字段转成 product_data
 */
public class EmaBeanOrderInfo {

	private String productId;
	private String productName;
	private String productPrice;
	private String productCount;
	private String roleId;
	private String roleName;
	private String roleGrade;
	private String roleBalance;
	private String serverId;
	private String EXT;
	private String serverURL;

	public String getProductId() {
		return productId;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleGrade() {
		return roleGrade;
	}

	public String getServerId() {
		return serverId;
	}

	public String getEXT() {
		return EXT;
	}

	/**
	 * Each Builder owns one EmaBeanOrderInfo, so use a new Builder per order; reusing one makes
	 * orders share state.
	 */
	public static class Builder {

		private final EmaBeanOrderInfo mInfo = new EmaBeanOrderInfo();

		public Builder setProductId(String productId) {
			mInfo.productId = productId;
			return this;
		}

		public Builder setProductName(String productName) {
			mInfo.productName = productName;
			return this;
		}

		public Builder setProductPrice(String productPrice) {
			mInfo.productPrice = productPrice;
			return this;
		}

		public Builder setProductCount(String productCount) {
			mInfo.productCount = productCount;
			return this;
		}

		public Builder setRoleId(String roleId) {
			mInfo.roleId = roleId;
			return this;
		}

		public Builder setRoleName(String roleName) {
			mInfo.roleName = roleName;
			return this;
		}

		public Builder setRoleGrade(String roleGrade) {
			mInfo.roleGrade = roleGrade;
			return this;
		}

		public Builder setRoleBalance(String roleBalance) {
			mInfo.roleBalance = roleBalance;
			return this;
		}

		public Builder setServerId(String serverId) {
			mInfo.serverId = serverId;
			return this;
		}

		public Builder setEXT(String ext) {
			mInfo.EXT = ext;
			return this;
		}

		public Builder setServerURL(String serverURL) {
			mInfo.serverURL = serverURL;
			return this;
		}

		/**
		 * Nothing is validated, and fields never set stay null.
		 */
		public EmaBeanOrderInfo create() {
			return mInfo;
		}
	}
}
