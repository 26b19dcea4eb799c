package MelvaVo;

interface ErrorHandler2 {
	void report(String message);
}
