/*
 * Serializable response model for learn-live data: a code, a message and a data object holding
 * recentlist and hflist. Both lists share the LearnLiveDatas shape, a count plus a list of item
 * rows. All nesting uses non-static inner classes, so each inner instance holds a hidden reference
 * to its enclosing instance, and Java serialization of an item also writes every object that
 * encloses it. For that reason each level has to stay Serializable.
 */
package com.belrefen.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * renaming a field makes previously serialized instances unreadable.
 */
public class LearnLiveBean implements Serializable{

	public int code;
	public String message;
	public LearnLiveData data;

	public class LearnLiveData implements Serializable{
		public LearnLiveDatas recentlist;
		public LearnLiveDatas hflist;

		/**
		 * count is its own int next to the list; nothing here derives it from the list size.
		 */
		public class LearnLiveDatas implements Serializable{
			public int count;

			public List<RecentListItemBean> list;

			/**
			 * Row with private fields and plain accessors. Names keep their snake_case spelling,
			 * including group_statr_time and seckil_start_time, and the getters and setters repeat
			 * that spelling.
			 */
			public class RecentListItemBean  implements Serializable{

				private int id;
				private String goods_id;
				private String play_id;
				private String route_url;
				private String pic;
				private String project_id;
				private String endtime;
				/**
				 * The time fields are long values whose unit this class does not fix; none of them
				 * is converted or compared here.
				 */
				private long group_statr_time;
				private long group_end_time;
				private long live_count_down_time;
				private long activities_start_count_down_time;
				private long activities_end_count_down_time;
				private long seckil_start_time;
				private long seckil_end_time;
				private long now_time;
				/**
				 * reservation and status are ints that read 0 when never set, while the string
				 * fields default to null.
				 */
				private int reservation;
				private String starttime;
				private int status;
				private String live_route_url;
				private String goods_route_url;

				public int getId() {
					return id;
				}
				public void setId(int id) {
					this.id = id;
				}
				public String getGoods_id() {
					return goods_id;
				}
				public void setGoods_id(String goods_id) {
					this.goods_id = goods_id;
				}
				public String getPlay_id() {
					return play_id;
				}
				public void setPlay_id(String play_id) {
					this.play_id = play_id;
				}
				public String getRoute_url() {
					return route_url;
				}
				public void setRoute_url(String route_url) {
					this.route_url = route_url;
				}
				public String getPic() {
					return pic;
				}
				public void setPic(String pic) {
					this.pic = pic;
				}
				public String getProject_id() {
					return project_id;
				}
				public void setProject_id(String project_id) {
					this.project_id = project_id;
				}
				public String getEndtime() {
					return endtime;
				}
				public void setEndtime(String endtime) {
					this.endtime = endtime;
				}
				public long getGroup_statr_time() {
					return group_statr_time;
				}
				public void setGroup_statr_time(long group_statr_time) {
					this.group_statr_time = group_statr_time;
				}
				public long getGroup_end_time() {
					return group_end_time;
				}
				public void setGroup_end_time(long group_end_time) {
					this.group_end_time = group_end_time;
				}
				public long getLive_count_down_time() {
					return live_count_down_time;
				}
				public void setLive_count_down_time(long live_count_down_time) {
					this.live_count_down_time = live_count_down_time;
				}
				public long getActivities_start_count_down_time() {
					return activities_start_count_down_time;
				}
				public void setActivities_start_count_down_time(long activities_start_count_down_time) {
					this.activities_start_count_down_time = activities_start_count_down_time;
				}
				public long getActivities_end_count_down_time() {
					return activities_end_count_down_time;
				}
				public void setActivities_end_count_down_time(long activities_end_count_down_time) {
					this.activities_end_count_down_time = activities_end_count_down_time;
				}
				public long getSeckil_start_time() {
					return seckil_start_time;
				}
				public void setSeckil_start_time(long seckil_start_time) {
					this.seckil_start_time = seckil_start_time;
				}
				public long getSeckil_end_time() {
					return seckil_end_time;
				}
				public void setSeckil_end_time(long seckil_end_time) {
					this.seckil_end_time = seckil_end_time;
				}
				public long getNow_time() {
					return now_time;
				}
				public void setNow_time(long now_time) {
					this.now_time = now_time;
				}
				public int getReservation() {
					return reservation;
				}
				public void setReservation(int reservation) {
					this.reservation = reservation;
				}
				public String getStarttime() {
					return starttime;
				}
				public void setStarttime(String starttime) {
					this.starttime = starttime;
				}
				public int getStatus() {
					return status;
				}
				public void setStatus(int status) {
					this.status = status;
				}
				public String getLive_route_url() {
					return live_route_url;
				}
				public void setLive_route_url(String live_route_url) {
					this.live_route_url = live_route_url;
				}
				public String getGoods_route_url() {
					return goods_route_url;
				}
				public void setGoods_route_url(String goods_route_url) {
					this.goods_route_url = goods_route_url;
				}
			}
		}
	}
}
