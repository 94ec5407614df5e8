// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// A terminal parameter set by the platform; the app only names the type (OnConnectionListener.terminalParams).
package com.azhon.jtt808.bean;

public class TerminalParamsBean {
}
