/*
 * Callback that a listener implements to receive each parsed InteractionData message.
 */
package LorvoVo.Util;

public interface ISystemInteractorMessageHandler {

	public void OnInteract(InteractionData data);
}
