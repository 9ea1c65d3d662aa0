package progress.message.zclient;

/**
 * A quality of protection setting.
 */
public interface IQop {
    short getProtection();

    short setProtection(short qop);
}
