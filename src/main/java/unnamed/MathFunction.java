/*
 * Plain enum of function identifiers with no fields or methods; Expression evaluates functions
 * through MathFunction2 tokens rather than this type.
 */
package unnamed;

/**
 * 数学函数
 */
enum MathFunction {
	
	SIN,
	
	COS,
	
	TAN,
	
	ASIN,
	
	ACOS,
	
	ATAN,
	
	ATAN2,
	
	SINH,
	
	COSH,

	TORAD,
	
	TODEGREE,
	
	SQRT,
	
	ABS,
	
	ROUND,
	
	NEG,
	
	LOG,
	
	LOG10,
	
	EXP,
	
	RAND,

	RANDSEED,
	
	POW,
	
	MIN,
	
	MAX,
	
	EQ,
	
	NEQ,

	NOT,
	
	GE,
	
	GT,
	
	LE,
	
	LT,
	
	IFELSE,
	
	AND,
	
	OR,
	
	XOR,
}
