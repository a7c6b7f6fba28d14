package structure;

/**
 * The user confirmation written by AdminUserConfirm_IO. No caller reads a member of it yet.
 */
public class Struct_UserConfirm {

}
