package com.zaltero.gsdk.utils;

/**
 * @ingroup Utils
 */
/**
 * @brief It defines date and time parameter for encapsulating date and time structure related parameters and operations. 
 * @details  Developers can use it to get or set related date and time parameters for converting or storing date and time.
 */
public class DateTime {
	/**
	 * Defaults to 1970-01-01 00:00:00.000 at a zero time zone offset, which is the Unix epoch.
	 */
	public DateTime() {
		mYear = 1970; 
		mMonth = 1; 
		mDay = 1; 
		mHour = 0; mMinute = 0; mSecond = 0;
		mMilliseconds = 0;
		mTzHour = 0; //GMT 0
		mTzMinute = 0; //GMT 0, minute, such as +8:00
	}
	
	/**
	 * @brief Another constructor. Create and initialize a <code>DateTime</code> object.
	 * @param year 
	 * 			Year value.
	 * @param month 
	 * 			Month value.
	 * @param day 
	 * 			Day value.
	 * @param hour 
	 * 			Hour value.
	 * @param minute 
	 * 			Minute value.
	 * @param second 
	 * 			Second value.
	 * @param milliseconds 
	 * 			Millisecond value.
	 */
	public DateTime(short year, short month, short day, short hour, short minute, short second, short milliseconds) {
		// The time zone fields are not set here, so they keep their field initializer value of 0.
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMinute = minute;
		mSecond = second;
		mMilliseconds = milliseconds;
	}
	
	/**
	 * @brief Get day value.
	 * <p>Day value, the value range is 1 to 31.</p>
	 * @return Day value.
	 */
	public short getDay() {
		return mDay;
	}
	
	/**
	 * @brief Get hour value.
	 * <p>Hour value, the value range is 0 to 23.</p>
	 * @return Hour value.
	 */
	public short getHour() {
		return mHour;
	}
	
	/**
	 * @brief Get millisecond value.
	 * <p>Millisecond value, the value range is 0 to 999.</p>
	 * @return Millisecond value.
	 */
	public short getMilliseconds() {
		return mMilliseconds;
	}
	
	/**
	 * @brief Get minute value.
	 * <p>Minute value, the value range is 0 to 59.</p>
	 * @return Minute value.
	 */
	public short getMinute() {
		return mMinute;
	}
	
	/**
	 * @brief Get month value.
	 * <p>Month value,the value range is 1 to 12.</p>
	 * @return Month value.
	 */
	public short getMonth() {
		return mMonth;
	}
	
	/**
	 * @brief Get second value.
	 * <p>Second value, the value range is 0 to 59.</p>
	 * @return Second value.
	 */
	public short getSecond() {
		return mSecond;
	}
	
	/**
	 * @brief Get time zone hour value.
	 * <p>The time zone hour part, GMT 0 or +8:00.</p>
	 * @return Time zone hour value.
	 */
	public short getTimeZoneHour() {
		return mTzHour;
	}
	
	/**
	 * @brief Get time zone minute value.
	 * <p>The time zone minutes part, GMT 0 or +8:00.</p>
	 * @return Time zone minutes value.
	 */
	public short getTimeZoneMinute() {
		return mTzMinute;
	}
	
	/**
	 * @brief Get year value.
	 * @return Year value.
	 */
	public short getYear() {
		return mYear;
	}

	/**
	 * @brief Set day value.
	 * <p>Day value, the value range is 1 to 31.</p>
	 * @param day	Day value.
	 *               
	 */
	public void setDay(short day) {
		this.mDay = day;
	}

	/**
	 * @brief Set hour value.
	 * <p>Hour value, the value range is 0 to 23.</p>
	 * @param hour	Hour value.
	 *               
	 */
	public void setHour(short hour) {
		this.mHour = hour;
	}

	/**
	 * @brief Set millisecond value.
	 * <p>Millisecond value, the value range is 0 to 999.</p>
	 * @param milliseconds	Millisecond value.
	 *                      
	 */
	public void setMilliseconds(short milliseconds) {
		this.mMilliseconds = milliseconds;
	}

	/**
	 * @brief Set minute value.
	 * <p>Minute value, the value range is 0 to 59.</p>
	 * @param minute	Minute value.
	 *                      
	 */
	public void setMinute(short minute) {
		this.mMinute = minute;
	}

	/**
	 * @brief Set month value.
	 * <p>Month value, the value range is 1 to 12.</p>
	 * @param month	Month value. 
	 *                
	 */
	public void setMonth(short month) {
		this.mMonth = month;
	}

	/**
	 * @brief Set second value.
	 * <p>Second value, the value range is 0 to 59.</p>
	 * @param second  Second value.
	 *                    
	 */
	public void setSecond(short second) {
		this.mSecond = second;
	}

	/**
	 * @brief Set time zone hour value.
	 * <p>The time zone hour part, GMT 0 or +8:00.</p>
	 * @param timeZoneHour	Time zone hour value.
	 *                           
	 */
	public void setTimeZoneHour(short timeZoneHour) {
		// Hour and minute offsets are separate fields, so +8:00 is stored as hour 8 and minute 0.
		this.mTzHour = timeZoneHour;
	}

	/**
	 * @brief Set time zone minute value.
	 * <p>The time zone minute part, GMT 0 or +8:00.</p>
	 * @param timeZoneMinute  Time zone minute value.
	 *                             
	 */
	public void setTimeZoneMinute(short timeZoneMinute) {
		this.mTzMinute = timeZoneMinute;
	}

	/**
	 * @brief Set year value.
	 * @param year  Year value.
	 *                   
	 */
	public void setYear(short year) {
		this.mYear = year;
	}

	/**
	 * Values are stored exactly as given. The ranges in the getter and setter docs are not checked
	 * anywhere in this class, so callers have to keep them.
	 */
	private short mYear;
	private short mMonth;
	private short mDay;
	private short mHour;
	private short mMinute;
	private short mSecond;
	
	private short mMilliseconds;
	/**
	 * These initializers supply 0 for any constructor that does not assign the time zone.
	 */
	private short mTzHour = 0; //GMT 0
	private short mTzMinute = 0; //GMT 0
}
