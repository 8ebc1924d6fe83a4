/*
 * Holds one user record as public mutable fields: a begin and end date, a calendar type, a data
 * type, a repeat flag, a name id, a picture count, a class id and a name string. Each field has a
 * plain setter and getter that only copy the value, so the class keeps no rules between fields.
 */
package com.norbemex;

public class UserTypeInfo {
	/**
	 * These ints are only constants; no setter checks that typeCelendar holds one of them.
	 */
	public static final int LUNAR_CALENDAR = 1;//农历
	public static final int SOLAR_CALENDAR = 0;//公历
	public static final int USERTYPE_ONLYPIC       =0;
	public static final int USERTYPE_PIC_VIEDIO    =1;
	
	/**
	 * Year, month and day are separate unchecked ints, so an out-of-range month or an end date
	 * before the begin date is stored as given.
	 */
	public int	begin_year;
	public int	begin_month;
	public int	begin_day;
	public int	end_year;
	public int	end_month;
	public int	end_day;
	public int typeCelendar;
	public int typeDAta;
	public int	repeatflag;
	/**
	 * nameid and picnum start at 0 and newnamebuf starts at null; the other ints also default to 0
	 * until set.
	 */
	public int	nameid=0;
	public int	picnum=0;
	public int class_id;
	public String newnamebuf=null;
	
	public void	 setbegin_year(int begin_year ) {this.begin_year = begin_year;}
	public void setbegin_month(int month) {this.begin_month = month;}
	public void	 setbegin_day(int begin_day) {this.begin_day = begin_day;}
	public void	 setend_year(int end_year) {this.end_year = end_year;}
	public void	 setend_month(int month) {this.end_month = month;}
	public void setend_day(int end_day) {this.end_day = end_day;}
	public void	 settypeCelendar(int typeCelendar) {this.typeCelendar = typeCelendar;}
	public void	 settypeDAta(int typeDAta) {this.typeDAta = typeDAta;}
	public void	 setrepeatflag(int repeatflag) {this.repeatflag = repeatflag;}
	public void	 setclass_id(int class_id) {this.class_id = class_id;}
	public void setnameid(int nameid) {this.nameid = nameid;}
	public void setpicnum(int picnum) {this.picnum = picnum;}
	public void setnewnamebuf(String newnamebuf) {this.newnamebuf = newnamebuf;}

	
	public int getbegin_year(){return begin_year;}
	public int getbegin_month(){return begin_month;}
	public int getbegin_day(){return begin_day;}
	public int	 getend_year(){return end_year;};
	public int	 getend_month(){return end_month;}
	public int getend_day(){return end_day;}
	public int	 gettypeCelendar(){return typeCelendar;}
	public int	 gettypeDAta(){return typeDAta;}
	public int	 getrepeatflag(){return repeatflag;}
	public int	getclass_id(){return class_id;}
	public int getnameid() {return nameid;}
	public int getpicnum() {return picnum;}
	public String getnewnamebuf() {return newnamebuf;}
	
	
}
