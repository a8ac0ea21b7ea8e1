/*
 * Holds one parsed API reply: a result string, a message, a JSONArray of rows, and a number,
 * timestamp and total count kept as text, all filled through setters by the code that reads the
 * response.
 */
package kr.co.galnetra.cartoonmaker.model;

import org.json.JSONArray;

/**
 * API 결과 리턴을 위한 Wrapper
 *
 */

public class ApiResponse
{
    private String res_num;
    private String res_result;    // 처리 결과
    private String res_datetime;
    private String res_message; // 메시지
    /**
     * The total count is a String, so callers that need a number must parse it.
     */
    private String res_total_count;
    /**
     * Rows stay as raw org.json values, and getResArray hands back the same stored array.
     */
    private JSONArray res_array;

    public String getResResult()
    {
        return res_result;
    }

    public void setResNum(String res_num)
    {
        this.res_num = res_num;
    }

    public void setResArray(JSONArray res_array)
    {
        this.res_array = res_array;
    }

    public String getResMessage()
    {
        return res_message;
    }

    public void setResResult(String res_result)
    {
        this.res_result = res_result;
    }

    public JSONArray getResArray()
    {
        return res_array;
    }

    public void setResMessage(String res_message)
    {
        this.res_message = res_message;
    }

    public void setResDatetime(String res_datetime)
    {
        this.res_datetime = res_datetime;
    }

    public void setResTotalCount(String res_total_count)
    {
        this.res_total_count = res_total_count;
    }
}
