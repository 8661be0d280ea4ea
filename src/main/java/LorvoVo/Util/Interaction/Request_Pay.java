/*
 * Empty payment request type with no fields yet.
 */
package LorvoVo.Util.Interaction;

public class Request_Pay
{
}
