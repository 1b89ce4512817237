/*
 * Serializable order record that combines plain values with nested objects for service type, start
 * and end time, province and city. Every nested type also implements Serializable, so a whole
 * order, including each city's district list, can be put into an Intent extra. The getters return
 * the stored objects themselves, so changing a nested object changes the order.
 */
package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 订单
 */
public class Route implements Serializable {

	/**
	 * Sent as order_id when the order is cancelled or finished.
	 */
	private int id;
	/** 订单编号 */
	private String orderNo;
	/** 下单时间 */
	private String orderTime;
	/** 订单金额 */
	private double price;
	/** 支付状态，0:未支付 */
	private int payStatus;
	/** 订单状态，0:已取消，1、2:待派护工，3:服务中，4:已完成 */
	private int orderStatus;
	/** 服务方式，1:居家，2:医院 */
	private int serviceMethod;
	/** 服务类型 */
	private Location serviceType;
	/** 天数或月数 */
	private int orderDays;
	/** 服务开始时间 */
	private Metrics startDateTime;
	/** 服务结束时间 */
	private Metrics endDateTime;
	/** 省 */
	private Province province;
	/** 市 */
	private City city;
	/** 详细地址 */
	private String address;
	/** 联系电话 */
	private String patientTel;
	/** 护工姓名 */
	private String careworkerName;
	/** 护工介绍 */
	private String careworkerInfo;
	/** 护工电话 */
	private String careworkerTel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	/**
	 * orderStatus and payStatus are separate ints, and this class does not check their
	 * combination.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getServiceMethod() {
		return serviceMethod;
	}

	public void setServiceMethod(int serviceMethod) {
		this.serviceMethod = serviceMethod;
	}

	public Location getServiceType() {
		return serviceType;
	}

	public void setServiceType(Location serviceType) {
		this.serviceType = serviceType;
	}

	public int getOrderDays() {
		return orderDays;
	}

	public void setOrderDays(int orderDays) {
		this.orderDays = orderDays;
	}

	/**
	 * The object fields start as null until set, unlike the lists in City and Province, which
	 * start empty.
	 */
	public Metrics getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Metrics startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Metrics getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Metrics endDateTime) {
		this.endDateTime = endDateTime;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	/**
	 * The city brings its own district list, which is serialized with the order.
	 */
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPatientTel() {
		return patientTel;
	}

	public void setPatientTel(String patientTel) {
		this.patientTel = patientTel;
	}

	public String getCareworkerName() {
		return careworkerName;
	}

	public void setCareworkerName(String careworkerName) {
		this.careworkerName = careworkerName;
	}

	public String getCareworkerInfo() {
		return careworkerInfo;
	}

	public void setCareworkerInfo(String careworkerInfo) {
		this.careworkerInfo = careworkerInfo;
	}

	public String getCareworkerTel() {
		return careworkerTel;
	}

	public void setCareworkerTel(String careworkerTel) {
		this.careworkerTel = careworkerTel;
	}
}
