/*
 * Serializable base for entities that holds an interface response message; the field is transient,
 * so both Java serialization and, by default, Gson skip it.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;

/**
 * 每个实体需要的基类
 */
public class BaseInfo implements Serializable
{

    private transient String responseMsg;

    /**
     * 接口返回的提示信息
     */
    public String getResponseMsg()
    {
        return responseMsg;
    }

    public void setResponseMsg(String text)
    {
        responseMsg = text;
    }

    private static final long serialVersionUID = 5914108615335003219L;


}
