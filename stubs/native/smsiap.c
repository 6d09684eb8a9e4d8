/* Stand-in for the SMS billing SDK's native library (libsmsiap). The Java code calls nothing
 * in it; it exists only so that System.loadLibrary("smsiap") succeeds. */
void smsiap_stand_in(void)
{
}
