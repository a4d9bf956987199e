/*
 * Maps gender between an integer code, a lowercase English name and a Chinese display name.
 * fromCode and fromString look up a constant and fall back to UNKNOWN when nothing matches.
 * toString returns the display name, so fromString accepts its own output.
 */
package com.talletia.ucs.sdk.entity;

public enum Gender
{
    UNKNOWN(0, "unknown", "保密"),
    MALE(1, "male", "男"),
    FEMALE(2, "female", "女");

    private int code;
    private String name;
    private String displayName;

    private Gender(int code, String name, String displayName)
    {
        this.code = code;
        this.name = name;
        this.displayName = displayName;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getName()
    {
        return this.name;
    }

    public static Gender fromCode(int code)
    {
        Gender gender = UNKNOWN;
        for (Gender g : values())
        {
            if (g.code == code)
            {
                gender = g;
                break;
            }
        }
        return gender;
    }

    public static Gender fromString(String genderString)
    {
        Gender gender = UNKNOWN;
        for (Gender g : values())
        {
            // Exact, case-sensitive match on either label; a null argument matches nothing and
            // yields UNKNOWN.
            if (g.name.equals(genderString) || g.displayName.equals(genderString))
            {
                gender = g;
                break;
            }
        }
        return gender;
    }

    @Override
    public String toString()
    {
        return this.displayName;
    }
}
