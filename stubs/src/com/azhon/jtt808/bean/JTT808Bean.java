// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// A message received from the platform; the app only names the type (OnConnectionListener.receiveData).
package com.azhon.jtt808.bean;

public class JTT808Bean {
}
