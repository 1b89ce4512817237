package cn.dorrofen.yoyo.model;

import java.io.Serializable;

/**
 * 订单
 */
public class Route implements Serializable {

	private int id;
	/** 订单编号 */
	private String name;
	/** 下单时间 */
	private String summary;
	/** 订单金额 */
	private double price;
	/** 支付状态，0:未支付 */
	private int count;
	/** 订单状态，0:已取消，1、2:待派护工，3:服务中，4:已完成 */
	private int rating;
	/** 服务方式，1:居家，2:医院 */
	private int duration;
	/** 服务类型 */
	private Location location;
	/** 天数或月数 */
	private int capacity;
	/** 服务开始时间 */
	private Metrics stats;
	/** 服务结束时间 */
	private Metrics limits;
	/** 省 */
	private Province group;
	/** 市 */
	private City itemInfo;
	/** 详细地址 */
	private String address;
	/** 联系电话 */
	private String color;
	/** 护工姓名 */
	private String description;
	/** 护工介绍 */
	private String comment;
	/** 护工电话 */
	private String footnote;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public Metrics getStats() {
		return stats;
	}

	public void setStats(Metrics stats) {
		this.stats = stats;
	}

	public Metrics getLimits() {
		return limits;
	}

	public void setLimits(Metrics limits) {
		this.limits = limits;
	}

	public Province getGroup() {
		return group;
	}

	public void setGroup(Province group) {
		this.group = group;
	}

	public City getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(City itemInfo) {
		this.itemInfo = itemInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFootnote() {
		return footnote;
	}

	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}
}
