package unnamed;

/**
 * Selects which branch of checkTime evaluates a trigger.
 */
enum TriggerType{
	TIMING,  //用24小时格式 表示触发时刻
	COUNT_DOWN      //倒数定时，由start/stop控制
}
