/*
 * One list entry whose toString prints every field, ciphertext included, under the label Item.
 */
package app.common.helpers

data class ListItem(val id: String, val listId: String, val action: String, val name: String, val ciphertextB64: String) {
    override fun toString(): String =
        "Item(id=$id, listId=$listId, action=$action, name=$name, ciphertextB64=$ciphertextB64)"
}
