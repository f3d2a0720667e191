package unnamed;

/**
 * How often a timed trigger recurs once its clock time matches.
 */
enum RepeatType{
	DAY  ,   //每天
	WEEK ,   //每周
	MONTH,   //每月
	YEAR ,   //每年
	NONE     //特指的某一天
}
