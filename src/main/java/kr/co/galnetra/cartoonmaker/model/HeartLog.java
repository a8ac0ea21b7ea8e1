/*
 * Carries one heart log row: member and log indexes, a type string for the change, a code id and
 * value, a heart count, a description, a registration date as text, and a total page count. Values
 * go in through setters. Only the type, count, description, date and page count can be read back.
 */
package kr.co.galnetra.cartoonmaker.model;

/**
 * 하트 로그 내역
 *
 */

public class HeartLog
{
    private int log_heart_idx;
    private int mb_idx;
    private String heart_pm_type;
    private String code_id;
    private String code_value;
    /**
     * The count is a plain int, and nothing here checks its sign or range.
     */
    private int heart_cnt;
    private String log_desc;
    private String reg_date;
    /**
     * The page total is stored on each row, so a list reader can take it from any entry.
     */
    private int total_page_cnt;

    public String getHeartPmType()
    {
        return heart_pm_type;
    }

    public void setLogHeartIdx(int log_heart_idx)
    {
        this.log_heart_idx = log_heart_idx;
    }

    public void setHeartPmType(String heart_pm_type)
    {
        this.heart_pm_type = heart_pm_type;
    }

    public int getHeartCnt()
    {
        return heart_cnt;
    }

    public void setMbIdx(int mb_idx)
    {
        this.mb_idx = mb_idx;
    }

    public void setCodeId(String code_id)
    {
        this.code_id = code_id;
    }

    public String getLogDesc()
    {
        return log_desc;
    }

    public void setHeartCnt(int heart_cnt)
    {
        this.heart_cnt = heart_cnt;
    }

    public void setCodeValue(String code_value)
    {
        this.code_value = code_value;
    }

    public String getRegDate()
    {
        return reg_date;
    }

    public void setTotalPageCnt(int total_page_cnt)
    {
        this.total_page_cnt = total_page_cnt;
    }

    public void setLogDesc(String log_desc)
    {
        this.log_desc = log_desc;
    }

    public int getTotalPageCnt()
    {
        return total_page_cnt;
    }

    public void setRegDate(String reg_date)
    {
        this.reg_date = reg_date;
    }
}
