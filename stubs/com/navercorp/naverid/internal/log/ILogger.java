// Stand-in for the Naver ID login SDK's internal logger interface (com.navercorp.naverid.internal.log),
// which no registry here serves; the SDK's Logger, DebugLogger and RealLogger copied into the project
// implement and call it.
package com.navercorp.naverid.internal.log;

public interface ILogger {

    void d(String subTag, String msg);

    void e(String subTag, String msg);

    void i(String subTag, String msg);

    void setPrefix(String prefix);

    void v(String subTag, String msg);

    void w(String subTag, String msg);

    void wtf(String subTag, String msg);
}
