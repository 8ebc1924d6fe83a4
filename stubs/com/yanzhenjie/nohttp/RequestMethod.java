// Replacement of NoHttp's RequestMethod (NoHttp is served by no registry here): the HTTP methods used.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
