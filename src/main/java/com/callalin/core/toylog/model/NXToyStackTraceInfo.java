/*
 * Holds a log call site as three strings fixed in the constructor, read through getters and joined
 * by toString inside brackets with single spaces.
 */
package com.callalin.core.toylog.model;

/**
 * Where a log call came from; renders as "[Foo run 42]".
 */
public class NXToyStackTraceInfo
{
    private final String className;
    private final String methodName;
    private final String lineNumber;

    public NXToyStackTraceInfo(String className, String methodName, String lineNumber)
    {
        this.className = className;
        this.methodName = methodName;
        this.lineNumber = lineNumber;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public String getLineNumber()
    {
        return lineNumber;
    }

    @Override
    public String toString()
    {
        // Null parts print as the word null, so a record built from nulls gives "[null null
        // null]".
        return "[" + className + " " + methodName + " " + lineNumber + "]";
    }
}
