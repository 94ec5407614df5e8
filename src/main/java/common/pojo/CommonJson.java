/*
 * Generic reply envelope that Gson fills for a single-object response: status code, success flag,
 * message and a payload of type T.
 */
package common.pojo;

import java.io.Serializable;

public class CommonJson<T> implements Serializable {
    private static final long serialVersionUID = -3440061414071692254L;

    public int code;
    public Boolean isSuccess;
    public String message;
    public T result;
}
