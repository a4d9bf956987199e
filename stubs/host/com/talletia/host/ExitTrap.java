package com.talletia.host;

import java.security.Permission;

/**
 * Stand-in for the end of the app's process: where the app calls System.exit, the status is
 * recorded and the call stops there with an ExitException, so the JVM that runs the app goes on.
 * It lives outside the instrumented packages, as the JVM itself calls it.
 */
public final class ExitTrap extends SecurityManager
{
    public static volatile Integer status;

    public static synchronized void install()
    {
        if (!(System.getSecurityManager() instanceof ExitTrap))
        {
            System.setSecurityManager(new ExitTrap());
        }
    }

    @Override
    public void checkExit(int exitStatus)
    {
        for (StackTraceElement frame : new Throwable().getStackTrace())
        {
            if (frame.getClassName().startsWith("com.talletia.ucs.") && !frame.getClassName().startsWith("com.talletia.ucs.host."))
            {
                status = exitStatus;
                throw new ExitException(exitStatus);
            }
        }
    }

    /**
     * Empty, so every permission passes, unlike the JDK's SecurityManager, which throws when the
     * access policy denies one.
     */
    @Override
    public void checkPermission(Permission permission)
    {
    }

    @Override
    public void checkPermission(Permission permission, Object context)
    {
    }

    /** Thrown where the app calls System.exit. */
    public static final class ExitException extends SecurityException
    {
        public ExitException(int exitStatus)
        {
            super("System.exit(" + exitStatus + ")");
        }
    }
}
